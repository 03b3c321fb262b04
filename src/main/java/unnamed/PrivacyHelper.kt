package unnamed

/**
 * WelcomeActivity creates one before it checks the stored privacy agreement, and calls nothing
 * on it; the agreement itself is kept in Analytics ("Agree") by WelcomeActivity.
 */
class PrivacyHelper
