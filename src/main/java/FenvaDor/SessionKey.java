package FenvaDor;

/**
 * Key material of a session, as CipherHandler hands it on.
 */
public class SessionKey {
}
