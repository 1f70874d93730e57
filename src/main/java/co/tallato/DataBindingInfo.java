package co.tallato;

/**
 * Declares no fields or methods, so it carries no data or behavior.
 */
public class DataBindingInfo {
}
