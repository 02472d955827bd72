/*
 * Holds a name and an address as two public string fields.
 */
package garravia.com.baseapp.model.apimodel;

public class ApiResponseSampleModel
{

    public String address;

    public String name;

}
