package garravia.com.baseapp.model;

/**
 * Element type of a recycler's data list; it has no members yet.
 */
public class RecyclerViewType {
}
