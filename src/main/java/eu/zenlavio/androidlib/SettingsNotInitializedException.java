/*
 * Unchecked exception, extending RuntimeException, that adds no fields, message or constructors of
 * its own.
 */
package eu.zenlavio.androidlib;

public class SettingsNotInitializedException extends RuntimeException {
}
