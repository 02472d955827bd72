/*
 * Holds a symptomset list, each symptom carrying an id, a name, severity text and a selection flag
 * changed through its accessor pair.
 */
package garravia.com.baseapp.model.apimodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SymptomModel {

    //symptomset array
    @SerializedName("symptomset")
    public ArrayList<Symptom> symptoms=new ArrayList<>();

    public class Symptom{

        public String  id;
        public String  name;
        public String seviarity;


       /**
        * A primitive boolean, so each symptom starts unselected until set.
        */
       public boolean is_selected;

        public boolean isIs_selected() {
            return is_selected;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }
    }



}
