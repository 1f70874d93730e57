// Stand-in for Firebase In-App Messaging (not served here): a message's parts that the app reads.
package com.google.firebase.inappmessaging.model;

public abstract class InAppMessage {

    public static class Text {
        private final String text;

        public Text(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class ImageData {
        private final String imageUrl;

        public ImageData(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class Button {
        private final Text text;

        public Button(Text text) {
            this.text = text;
        }

        public Text getText() {
            return text;
        }
    }

    public static class Action {
        private final Button button;

        public Action(Button button) {
            this.button = button;
        }

        public Button getButton() {
            return button;
        }
    }
}
