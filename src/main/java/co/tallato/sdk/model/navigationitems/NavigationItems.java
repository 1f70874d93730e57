package co.tallato.sdk.model.navigationitems;

/**
 * The drawer's items as the platform once sent them; the drawer now takes its items from the
 * organisation config, and only holds a field of this type.
 */
public class NavigationItems {
}
