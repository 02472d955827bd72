package garravia.com.baseapp.model.dbmodel;

/**
 * Fields are public and set directly; this class has no accessors or constructor logic.
 */
public class DbSampleModel {

    //name for a sample column
    public String ex_name;
}
