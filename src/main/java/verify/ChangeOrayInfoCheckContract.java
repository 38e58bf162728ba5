package verify;

/**
 * Contract of ChangeOrayInfoCheckUI; AccountCheckPresenter calls the page's methods directly.
 */
public interface ChangeOrayInfoCheckContract {
}
