/*
 * Models a feed list where each entry pairs a card_type string with a Feed holding that card's
 * titles, texts, photos, link, background colour and phone numbers.
 */
package garravia.com.baseapp.model.apimodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedNewsModel
{
    //feed list
    @SerializedName("list")
    public ArrayList<FeedData> feedData =new ArrayList<>();

    public class FeedData{

        public String card_type;
        public Feed data;
    }
    public class Feed{
        public String title;
        public String title_text;
        public String photo;
        public String details_text;
        public String cover_photo;
        public String sub_title;
        public String URL;
        public String bg_color;

        @SerializedName("phone")
        public ArrayList<String> phones=new ArrayList<>();

    }



}
