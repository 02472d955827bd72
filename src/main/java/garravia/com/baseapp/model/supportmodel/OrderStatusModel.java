/*
 * Maps an order status code to a display label string; the constructor delegates to
 * setDisplayParams, which stores the code and picks the label.
 */
package garravia.com.baseapp.model.supportmodel;

import garravia.com.baseapp.Constants;

public class OrderStatusModel {

    public String status_code;
    public String status_display_text;
    public String status_display_color;

    public OrderStatusModel(String status_code) {
        setDisplayParams(status_code);
    }

    /**
     * Stores the code first; an unmatched code leaves status_display_text as it was, null after
     * construction or the prior label on a later call.
     */
    public void setDisplayParams(String status_code) {
        this.status_code = status_code;
        // Switching on a String throws NullPointerException for a null code, and each case label
        // must be a compile-time constant String from Constants.
        switch (status_code) {
            case Constants.ORDER_STATUS_INITIATED:
                this.status_display_text = "ORD_INITIATED";
                break;

            case Constants.ORDER_STATUS_AGENT_APPROVED:
                this.status_display_text = "ORD_APPROVED";
                break;

            case Constants.ORDER_STATUS_AGENT_REJECTED_NO_SLOT:
                this.status_display_text = "ORD_REJECTED_NO_SLOT";
                break;

            case Constants.ORDER_STATUS_AGENT_REJECTED_OTHERS:
                this.status_display_text = "ORD_REJECTED_OTHERS";
                break;

            case Constants.ORDER_STATUS_CANCELLED:
                this.status_display_text = "ORD_CANCELLED";
                break;

            case Constants.ORDER_STATUS_NO_SHOW:
                this.status_display_text = "ORD_NO_SHOW";
                break;

            case Constants.ORDER_STATUS_ONGOING:
                this.status_display_text = "ORD_ONGOING";
                break;

            case Constants.ORDER_STATUS_COMPLETED:
                this.status_display_text = "ORD_COMPLETED";
                break;
        }
    }
}
