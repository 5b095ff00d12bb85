package belsaria.sender.freesmsmainapp.data;

/**
 * What a send attempt ended with: the text shown to the user and whether the message left.
 */
public class SendExecutionResult {

    private String message;
    private Boolean isSuccessfully;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getIsSuccessfully() {
        return isSuccessfully;
    }

    public void setIsSuccessfully(Boolean isSuccessfully) {
        this.isSuccessfully = isSuccessfully;
    }
}
