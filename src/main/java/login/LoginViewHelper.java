package login;

/**
 * Static helpers that take an AccountView; the shown bodies do nothing and keep no state.
 */
public final class LoginViewHelper {

    public static void setLoading(AccountView view, boolean enable){

    }

    public static void dismiss(AccountView view){

    }

    public static void showMessage(AccountView view,String error){

    }
}
