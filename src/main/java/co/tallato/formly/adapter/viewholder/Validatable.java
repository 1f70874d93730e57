package co.tallato.formly.adapter.viewholder;

/**
 * A form part whose fields can be checked; validation errors are shown only after
 * enableValidation().
 */
public interface Validatable {
    boolean isValid();

    void enableValidation();
}
