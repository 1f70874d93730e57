package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.tallato.domain.model.notification.Notification;
import co.tallato.massdot.R;

/**
 * Binding of fragment_notification_detail (written by hand: the build runs no data-binding
 * compiler). Setting the notification fills its title, message and date; the "more info" button
 * shows only for a notification with a link.
 */
public class FragmentNotificationDetailBinding {

    @NonNull
    private final View root;

    @NonNull
    public final TextView accessibilityFocusView;

    @Nullable
    public final Button moreInfoButton;

    private final TextView message;
    private Notification notification;
    private final TextView date;

    private FragmentNotificationDetailBinding(@NonNull View root) {
        this.root = root;
        accessibilityFocusView = root.findViewById(R.id.accessibilityFocusView);
        moreInfoButton = root.findViewById(R.id.moreInfoButton);
        message = root.findViewById(R.id.notificationDetailMessage);
        date = root.findViewById(R.id.notificationDetailDate);
    }

    @NonNull
    public static FragmentNotificationDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        return new FragmentNotificationDetailBinding(
                inflater.inflate(R.layout.fragment_notification_detail, parent, attachToParent));
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @Nullable
    public Notification getNotification() {
        return notification;
    }

    public void setNotification(@Nullable Notification notification) {
        this.notification = notification;
        accessibilityFocusView.setText(notification == null ? null : notification.getTitle());
        message.setText(notification == null ? null : notification.getMessage());
        date.setText(notification == null ? null : notification.getCreatedAt());
        if (moreInfoButton != null) {
            boolean hasLink = notification != null && notification.getLink() != null
                    && !notification.getLink().trim().isEmpty();
            moreInfoButton.setVisibility(hasLink ? View.VISIBLE : View.GONE);
        }
    }
}
