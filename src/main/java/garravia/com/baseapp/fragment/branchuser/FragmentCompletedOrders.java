package garravia.com.baseapp.fragment.branchuser;

import garravia.com.baseapp.fragment.brandadmin.FragmentOrders;

/**
 * The other-orders tab of a branch agent: the branch's order list, with each status as sent.
 */
public class FragmentCompletedOrders extends FragmentOrders {
}
