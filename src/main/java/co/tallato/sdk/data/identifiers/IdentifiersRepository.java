package co.tallato.sdk.data.identifiers;

/**
 * Named identifiers of this installation ("aii": the app installation id, "osi": the device id).
 */
public interface IdentifiersRepository {

    String getAttribute(String name);

    void saveAttribute(String name, String value);
}
