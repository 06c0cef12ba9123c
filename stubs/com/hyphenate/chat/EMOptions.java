/*
 * Stand-in for the hyphenate IM SDK: EMOptions, the client options given to EMClient.init.
 */
package com.hyphenate.chat;

public class EMOptions {
    /** Accept friend invitations without asking (true) or report them to the contact listener. */
    private boolean acceptInvitationAlways = true;
    /** Report read acknowledgements of sent messages to the message listeners. */
    private boolean requireAck = true;
    /** Report delivery acknowledgements of sent messages to the message listeners. */
    private boolean requireDeliveryAck = false;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    boolean getRequireAck() {
        return requireAck;
    }

    boolean getRequireDeliveryAck() {
        return requireDeliveryAck;
    }
}
