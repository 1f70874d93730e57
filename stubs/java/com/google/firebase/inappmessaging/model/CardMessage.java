// Stand-in for Firebase In-App Messaging (not served here): a card message.
package com.google.firebase.inappmessaging.model;

public class CardMessage extends InAppMessage {
    private final Text title;
    private final Text body;
    private final ImageData landscapeImageData;
    private final Action primaryAction;

    public CardMessage(Text title, Text body, ImageData landscapeImageData, Action primaryAction) {
        this.title = title;
        this.body = body;
        this.landscapeImageData = landscapeImageData;
        this.primaryAction = primaryAction;
    }

    public Text getTitle() {
        return title;
    }

    public Text getBody() {
        return body;
    }

    public ImageData getLandscapeImageData() {
        return landscapeImageData;
    }

    public Action getPrimaryAction() {
        return primaryAction;
    }
}
