/*
 * Pairs an image id and a title for one navigation entry, both set in the constructor.
 */
package garravia.com.baseapp.model;

public class NavigationModel {

    public NavigationModel(int nav_image_id, String nav_title) {
        this.nav_image_id = nav_image_id;
        this.nav_title = nav_title;
    }

    public int nav_image_id;

    public String nav_title;

}
