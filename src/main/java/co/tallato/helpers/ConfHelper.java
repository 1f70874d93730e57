/*
 * Gives the rest of the app typed access to the organisation's configuration. The shipped JSON
 * asset is parsed once in the constructor. value() reads a key from a named section, but a
 * non-null remote value for the bare key wins whatever the section, and feature, number and color
 * are built on it. Lists likewise prefer a remote JSON string over a top-level array of the asset.
 * The organisation, domain, menu titles, settings and card menus, the long-name and info-icon
 * lists, and the forms read only the shipped asset, so remote config cannot change them.
 */
package co.tallato.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import co.tallato.AssetParser;
import co.tallato.data.entity.model.config.Domain;
import co.tallato.domain.model.authentication.Formly;
import co.tallato.sdk.model.config.BuildIdentifier;
import co.tallato.sdk.model.config.Organization;
import co.tallato.sdk.model.config.PassViewRowConfiguration;
import co.tallato.sdk.model.menu.MenuGroups;
import co.tallato.sdk.model.menu.MenuItem;
import co.tallato.sdk.model.payment_methods.PaymentsOrderName;
import co.tallato.sdk.remote_config.RemoteConfigHelper;
import co.tallato.sdk.schedules.ScheduleItem;

/**
 * The organisation's configuration: the config asset shipped with the app, where a value fetched
 * by remote config (same key) wins over the shipped one.
 */
public class ConfHelper {

    static final String CONFIG_ASSET = "organization_config.json";

    private final Context context;
    private final RemoteConfigHelper remoteConfigHelper;
    /**
     * Every shipped lookup walks this one object, so shipped values stay the same for the helper's
     * whole life.
     */
    private final JsonObject config;
    /**
     * One Gson instance serves every parse in this class.
     */
    private final Gson gson = new Gson();

    @Inject
    public ConfHelper(Context context, AssetParser assetParser, RemoteConfigHelper remoteConfigHelper) {
        this.context = context;
        this.remoteConfigHelper = remoteConfigHelper;
        // The asset is read eagerly here, while remote config is consulted afresh on every lookup.
        this.config = assetParser.loadJsonObject(CONFIG_ASSET);
    }

    // ---- reading ----

    private JsonObject section(String name) {
        // A missing section, or one that is not a JSON object, gives an empty object, so get() on
        // it returns null instead of throwing.
        JsonElement element = config.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The remote value for a key if there is one, else the shipped one in the given section. */
    private String value(String section, String key) {
        // The remote lookup uses only the key and ignores the section, so a single remote value
        // overrides that key in every section; with no remote helper the asset alone is used.
        String remote = remoteConfigHelper == null ? null : remoteConfigHelper.getValue(key);
        if (remote != null) {
            return remote;
        }
        JsonElement element = section(section).get(key);
        // A missing key or a JSON null gives null.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private boolean feature(String key) {
        // Anything other than a case-insensitive "true", including a missing key, reads as false.
        return Boolean.parseBoolean(value("features", key));
    }

    private int number(String key, int fallback) {
        String value = value("values", key);
        // The fallback is used only when the key is absent; a present value that is not an
        // integer, such as "4.5", makes parseInt throw NumberFormatException.
        return value == null ? fallback : Integer.parseInt(value);
    }

    private <T> List<T> list(String key, Type type) {
        String remote = remoteConfigHelper == null ? null : remoteConfigHelper.getValue(key);
        if (remote != null) {
            // A remote value must be a JSON array string that Gson can parse into the requested
            // type.
            return gson.fromJson(remote, type);
        }
        // Unlike value(), the shipped fallback is a top-level key of the asset, not an entry of a
        // section.
        JsonElement element = config.get(key);
        // A missing key gives null rather than an empty list, so callers have to check;
        // getSocialSignInTypes turns it into an empty list.
        return element == null || element.isJsonNull() ? null : gson.fromJson(element, type);
    }

    private int color(String theme, String key) {
        // The theme name is prefixed with "theme_", so theme "header" reads section theme_header.
        return parseColor(value("theme_" + theme, key));
    }

    public int parseColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on an unknown colour string.
        return Color.parseColor(color);
    }

    // ---- organisation ----

    public Organization getOrganization() {
        // Parsed anew on each call, so changes made to a returned object are not seen by later
        // calls.
        return gson.fromJson(config.get("organization"), Organization.class);
    }

    public List<Organization> getChildOrganizations() {
        return getOrganization().getChildOrganizations();
    }

    /** @return the name of the child organisation with this uuid, or null */
    public String getChildOrganizationName(String uuid) {
        // The first child whose uuid equals the given one wins; with no children or no match the
        // result is null.
        if (getChildOrganizations() != null) {
            for (Organization child : getChildOrganizations()) {
                if (child.getUuid().equals(uuid)) {
                    return child.getName();
                }
            }
        }
        return null;
    }

    public boolean isMultiAgencyOrganisation() {
        return feature("multi_agency_organisation");
    }

    /** @return whether order items of this organisation show their long names */
    public boolean isDisplayLongNameForOd(String organizationUuid) {
        // Read from the shipped values section only. A missing array leaves uuids null and the
        // loop does not run, so the answer is false.
        JsonArray uuids = section("values").getAsJsonArray("long_name_od_organizations");
        for (int i = 0; uuids != null && i < uuids.size(); i++) {
            if (uuids.get(i).getAsString().equals(organizationUuid)) {
                return true;
            }
        }
        return false;
    }

    public Domain getDomain() {
        return gson.fromJson(config.get("domain"), Domain.class);
    }

    public String clientId() {
        return value("values", "client_id");
    }

    public List<BuildIdentifier> getBuildIdentifiers() {
        return list("build_identifiers", new TypeToken<List<BuildIdentifier>>() { }.getType());
    }

    public String getSupportedLocaleLanguageTag() {
        return value("values", "supported_locale_language_tag");
    }

    public String getHCaptchaSiteKey() {
        return value("values", "hcaptcha_site_key");
    }

    // ---- menus ----

    private static String titleOf(JsonArray items, String screen) {
        // Screens compare ignoring case, and the first item whose action.screen matches gives its
        // title; items without an action or a screen are skipped.
        for (int i = 0; items != null && i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            JsonObject action = item.getAsJsonObject("action");
            if (action != null && action.has("screen") && screen.equalsIgnoreCase(action.get("screen").getAsString())) {
                return item.get("title").getAsString();
            }
        }
        return null;
    }

    /** @return the title of the navigation menu item that opens this screen, or "" */
    public String getNavigationMenuScreenTitleFromTheConfig(String screen) {
        // Reads the shipped navigation_menu array directly, so a remote navigation_menu, which
        // getNavigationMenuItems would use, does not change these titles.
        String title = titleOf(config.getAsJsonArray("navigation_menu"), screen);
        return title == null ? "" : title;
    }

    /**
     * @param signedIn    search the signed-in settings menu, else the signed-out one
     * @param orNavigation when the settings menu lacks the screen, take the navigation menu's title
     * @return the title of the settings menu item that opens this screen, or ""
     */
    public String getSettingsMenuScreenTitleFromTheConfig(boolean signedIn, boolean orNavigation, String screen) {
        // Groups are searched in order and the first match wins. With orNavigation false and no
        // match the result is "", and the navigation menu is not consulted.
        JsonArray groups = section("settings_menu").getAsJsonArray(signedIn ? "signed_in_menu_groups" : "signed_out_menu_groups");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            String title = titleOf(groups.get(i).getAsJsonObject().getAsJsonArray("menu_items"), screen);
            if (title != null) {
                return title;
            }
        }
        return orNavigation ? getNavigationMenuScreenTitleFromTheConfig(screen) : "";
    }

    public List<MenuItem> getNavigationMenuItems() {
        return list("navigation_menu", new TypeToken<List<MenuItem>>() { }.getType());
    }

    public MenuGroups getSettingsMenu() {
        // Shipped asset only, parsed on each call.
        return gson.fromJson(config.get("settings_menu"), MenuGroups.class);
    }

    /** @return the "more info" menu of a fare card */
    public MenuGroups getFareMediumCardDetails() {
        return gson.fromJson(config.get("fare_medium_card_details"), MenuGroups.class);
    }

    /** @return whether the screen shows its "info" menu */
    public boolean isInfoIconEnabledFor(String screen) {
        // An exact, case-sensitive match against the shipped list, unlike the case-insensitive
        // screen match used for menu titles.
        JsonArray screens = section("values").getAsJsonArray("info_icon_screens");
        for (int i = 0; screens != null && i < screens.size(); i++) {
            if (screens.get(i).getAsString().equals(screen)) {
                return true;
            }
        }
        return false;
    }

    // ---- lists ----

    public List<PassViewRowConfiguration> getOrganizationPassRowConfigs() {
        return list("pass_row_configs", new TypeToken<List<PassViewRowConfiguration>>() { }.getType());
    }

    public List<JsonObject> getOrganizationFareMediumConfigs() {
        return list("fare_medium_configs", new TypeToken<List<JsonObject>>() { }.getType());
    }

    /** @return the base url of the organisation's GTFS feed (feed_info.txt, sqlite.zip) */
    public String getGtfsFeedUrl() {
        return value("values", "gtfs_feed_url");
    }

    public List<ScheduleItem> getScheduleItems() {
        return list("schedule_items", new TypeToken<List<ScheduleItem>>() { }.getType());
    }

    /** @return the place of the payment method in the list; unlisted methods go last */
    public int getOrderOf(PaymentsOrderName name) {
        // The key is the enum constant's name(), and remote config can set it under that bare key.
        String order = value("payment_methods_order", name.name());
        // An unlisted method gets 1000, so it sorts after any listed method whose place is below
        // 1000.
        return order == null ? 1000 : Integer.parseInt(order);
    }

    // ---- features ----

    public boolean isNativeLogin() {
        return feature("native_login");
    }

    public boolean isNotificationEnabled() {
        return feature("notifications");
    }

    public boolean isElertSdkEnabled() {
        return feature("elert_sdk");
    }

    public boolean isElertSdkEnabledOnTicketsScreen() {
        return feature("elert_sdk_on_tickets_screen");
    }

    public boolean isSecurityQuestionsEnabled() {
        return feature("security_questions");
    }

    public boolean isMultiFactorAuthEnabled() {
        return feature("multi_factor_auth");
    }

    public boolean isSignupCaptchaEnabled() {
        return feature("signup_captcha");
    }

    public boolean isUpdateProfileCaptchaEnabled() {
        return feature("update_profile_captcha");
    }

    public boolean isAdditionalCCFieldsRequired() {
        return feature("additional_cc_fields");
    }

    public boolean isCommuterBenefitsFundsAllowed() {
        return feature("commuter_benefits_funds");
    }

    public boolean isV2PaymentMethodsEnabled() {
        return feature("v2_payment_methods");
    }

    public boolean isTransferVirtualCardEnabled() {
        return feature("transfer_virtual_card");
    }

    public boolean isEnableTransferPassInUseTicket() {
        return feature("transfer_pass_in_use_ticket");
    }

    public boolean isFareMediumNickNameFieldMandatory() {
        return feature("fare_medium_nick_name_mandatory");
    }

    public boolean isHostCardEmulationEnabled() {
        return feature("host_card_emulation");
    }

    public boolean getEnableNFCReaderMode() {
        return feature("nfc_reader_mode");
    }

    public boolean getUseWordingFare() {
        return feature("use_wording_fare");
    }

    public boolean getUseLinkPhysicalCardString() {
        return feature("use_link_physical_card_string");
    }

    public boolean shouldDisableFareCategorySelection() {
        return feature("disable_fare_category_selection");
    }

    public boolean shouldShowTimeSyncAlert() {
        return feature("time_sync_alert");
    }

    public boolean getShouldHideCreateButton() {
        return feature("hide_create_button");
    }

    /** @return whether passes are saved to the device, or null when the organisation leaves it open */
    public Boolean savePassToDevice() {
        // Three states: null when the key is absent both remotely and in the asset, otherwise true
        // only for a case-insensitive "true".
        String value = value("features", "save_pass_to_device");
        return value == null ? null : Boolean.valueOf(value);
    }

    // ---- values ----

    public int getPinLength() {
        // Each default here applies only when the key is absent; for example, no pin_length
        // anywhere gives 4.
        return number("pin_length", 4);
    }

    public int getVoucherCodeLength() {
        return number("voucher_code_length", 8);
    }

    public int getMaxCartItemCount() {
        return number("max_cart_item_count", 10);
    }

    public int getMaxTransferCount() {
        return number("max_transfer_count", 0);
    }

    public int getTransferCountResetPeriod() {
        return number("transfer_count_reset_period", 0);
    }

    public int getIncommMinValue() {
        return number("incomm_min_value", 0);
    }

    public int getIncommMaxValue() {
        return number("incomm_max_value", 0);
    }

    /** @return seconds between two refreshes of the fare-medium barcode */
    public long getQrCodeRefreshRate() {
        // The int from number() widens to long; with no key the value is 30.
        return number("qr_code_refresh_rate", 30);
    }

    // ---- money, dates ----

    /** @return the amount, given in cents, in the currency's units */
    public double getConfigurationPurchaseOptionsCurrency(Number cents) {
        // For example, 250 gives 2.5 and -100 gives -1.0.
        return cents.doubleValue() / 100;
    }

    /** @return the amount, given in cents, with the currency symbol, e.g. "$2.50" or "-$1.00" */
    public String getConfigurationPurchaseOptionsCurrencySymbol(Number cents) {
        return getConfigurationPurchaseOptionsCurrencySymbol(cents, false);
    }

    /** @param wholeUnits leave out the cents, e.g. "$20" */
    public String getConfigurationPurchaseOptionsCurrencySymbol(Number cents, boolean wholeUnits) {
        // The sign goes before the symbol and the digits use the absolute amount. Locale.US keeps
        // the decimal point whatever the device locale, and %.0f rounds, so 1950 cents with
        // wholeUnits reads "$20".
        double amount = getConfigurationPurchaseOptionsCurrency(cents);
        String symbol = value("purchase_options", "currency_symbol");
        return (amount < 0 ? "-" : "") + symbol
                + String.format(Locale.US, wholeUnits ? "%.0f" : "%.2f", Math.abs(amount));
    }

    public SimpleDateFormat getDateDisplayFormat() {
        // A new formatter is built on each call, in the device locale, from the configured
        // pattern; a missing pattern makes the constructor throw.
        return new SimpleDateFormat(value("values", "date_display_format"), Locale.getDefault());
    }

    public SimpleDateFormat getTimeDisplayFormat() {
        return new SimpleDateFormat(value("values", "time_display_format"), Locale.getDefault());
    }

    public String getFormattedDateAndTime(long millis) {
        Date date = new Date(millis);
        // Both formatters use the device's default time zone, and their outputs are joined by one
        // space.
        return getDateDisplayFormat().format(date) + " " + getTimeDisplayFormat().format(date);
    }

    // ---- look ----

    /** @return the drawable of this resource name, or null */
    public Drawable getDrawableByName(String name) {
        // getIdentifier returns 0 for an unknown name, which gives null here rather than an
        // exception.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public Drawable getUpArrowDrawable() {
        // mutate() gives this drawable its own state, so the tint does not recolour other users of
        // the same back-arrow resource.
        Drawable arrow = DrawableCompat.wrap(ContextCompat.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material)).mutate();
        // The arrow is tinted with the header primary text colour.
        DrawableCompat.setTint(arrow, getHeaderThemePrimaryTextColor());
        return arrow;
    }

    public int getStatusBarColor() {
        return color("header", "status_bar_color");
    }

    public int getIndicatorsError() {
        return color("indicators", "error");
    }

    public int getHeaderThemeBackgroundColor() {
        return color("header", "background_color");
    }

    public int getHeaderThemePrimaryTextColor() {
        return color("header", "primary_text_color");
    }

    public int getHeaderThemeSecondaryTextColor() {
        return color("header", "secondary_text_color");
    }

    public int getHeaderThemeAccentColor() {
        return color("header", "accent_color");
    }

    public int getNavigationThemePrimaryTextColor() {
        return color("navigation", "primary_text_color");
    }

    public int getNavigationThemeAccentColor() {
        return color("navigation", "accent_color");
    }

    public int getDataThemeBackgroundColor() {
        return color("data", "background_color");
    }

    public int getDataThemePrimaryTextColor() {
        return color("data", "primary_text_color");
    }

    public int getDataThemeAccentColor() {
        return color("data", "accent_color");
    }

    public int getBackgroundThemeBackgroundColor() {
        return color("background", "background_color");
    }

    public int getBackgroundThemePrimaryTextColor() {
        return color("background", "primary_text_color");
    }

    public int getBackgroundThemeSecondaryTextColor() {
        return color("background", "secondary_text_color");
    }

    public int getBackgroundThemeAccentColor() {
        return color("background", "accent_color");
    }

    public int getAccentThemeBacgroundColor() {
        return color("accent", "background_color");
    }

    public int getAccentThemeSecondaryTextColor() {
        return color("accent", "secondary_text_color");
    }

    public int getAccentThemeAccentColor() {
        return color("accent", "accent_color");
    }

    public int getCollectionThemeBackgroundColor() {
        return color("collection", "background_color");
    }

    public int getCollectionThemePrimaryTextColor() {
        return color("collection", "primary_text_color");
    }

    public int getCollectionThemeSecondaryTextColor() {
        return color("collection", "secondary_text_color");
    }

    public int getCollectionThemeAccentColor() {
        return color("collection", "accent_color");
    }

    // ---- account forms ----

    private List<Formly> forms(String name) {
        // A missing forms entry, or one that is not an array, gives a new empty list, so form
        // screens get no fields rather than null.
        JsonElement element = section("forms").get(name);
        if (element == null || !element.isJsonArray()) {
            return new ArrayList<>();
        }
        // Shipped asset only; remote config cannot change the forms.
        return gson.fromJson(element, new TypeToken<List<Formly>>() { }.getType());
    }

    public List<Formly> getSignUpForms() {
        return forms("sign_up");
    }

    public List<Formly> getForgotPasswordForms() {
        return forms("forgot_password");
    }

    public List<Formly> getChangePasswordForms() {
        return forms("change_password");
    }

    public List<Formly> getAccountManagementForms() {
        return forms("account_management");
    }

    public List<Formly> getVoucherCodeForms() {
        return forms("voucher_code");
    }

    // ---- faremedia ----
    public List<Formly> getAppSupportForms() {
        return forms("app_support");
    }

    /** The social sign-in providers the sign-in screen offers ("Facebook", "googleplus", "AppleId"). */
    public List<String> getSocialSignInTypes() {
        // A missing list gives a new empty list rather than null.
        List<String> types = list("social_sign_in", new TypeToken<List<String>>() { }.getType());
        return types == null ? new ArrayList<>() : types;
    }
}
