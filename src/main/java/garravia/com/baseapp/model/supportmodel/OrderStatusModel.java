package garravia.com.baseapp.model.supportmodel;

public class OrderStatusModel {

    public String status_code;
    public String status_display_text;
    /**
     * Never assigned in this class, so it stays null unless set elsewhere.
     */
    public String status_display_color;

    public OrderStatusModel(String status_code) {
        setDisplayParams(status_code);
    }

    public void setDisplayParams(String status_code) {
        this.status_code = status_code;
        // A null code throws NullPointerException here. An unmatched code leaves
        // status_display_text unchanged: null after construction, or the earlier text when reused.
        switch (status_code) {
            case "ORD_INITIATED":
                this.status_display_text = "ORD_INITIATED";
                break;

            case "ORD_APPROVED":
                this.status_display_text = "ORD_APPROVED";
                break;

            case "ORD_REJECTED_NO_SLOT":
                this.status_display_text = "ORD_REJECTED_NO_SLOT";
                break;

            case "ORD_REJECTED_OTHERS":
                this.status_display_text = "ORD_REJECTED_OTHERS";
                break;

            case "ORD_CANCELLED":
                this.status_display_text = "ORD_CANCELLED";
                break;

            case "ORD_NO_SHOW":
                this.status_display_text = "ORD_NO_SHOW";
                break;

            case "ORD_ONGOING":
                this.status_display_text = "ORD_ONGOING";
                break;

            case "ORD_COMPLETED":
                this.status_display_text = "ORD_COMPLETED";
                break;
        }
    }
}
