package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in game server: the accounts, by login. Ids start at 1000.
 */
public class Accounts {

    /** The sign-in stand-in's token names its account: "gsi:" + login. */
    public static final String SIGN_IN_PREFIX = "gsi:";

    private final Map<String, Account> byLogin = new LinkedHashMap<>();
    private int nextId = 1000;

    /**
     * Null when the login is taken.
     */
    public synchronized Account register(String login, String password, String email) {
        if (byLogin.containsKey(login)) {
            return null;
        }
        Account account = new Account(nextId++, login, password);
        account.email = email;
        byLogin.put(login, account);
        return account;
    }

    public synchronized Account find(String login) {
        return byLogin.get(login);
    }

    public synchronized Account find(int id) {
        for (Account account : byLogin.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account when the password is right, else null.
     */
    public synchronized Account check(String login, String password) {
        Account account = byLogin.get(login);
        return account != null && account.password.equals(password) ? account : null;
    }

    /**
     * The account a sign-in token names, else null.
     */
    public synchronized Account checkSignIn(String token) {
        if (token == null || !token.startsWith(SIGN_IN_PREFIX)) {
            return null;
        }
        return byLogin.get(token.substring(SIGN_IN_PREFIX.length()));
    }

    public synchronized void remove(Account account) {
        byLogin.remove(account.login);
    }
}
