/*
 * Screen contract adding activity styles and a user name to IndexView.
 */
package edition.lkapp.ygdw.view;

import edition.lkapp.index.view.IndexView;

public interface LoginView extends IndexView {

    void setActivityStyles(String activityStyles);

    void setUserName(String lypt);
}
