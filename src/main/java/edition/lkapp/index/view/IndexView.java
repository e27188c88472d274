package edition.lkapp.index.view;

/**
 * index view interface
 */
public interface IndexView {

    /**
     * Index applies this during setup and undoes it with resetLayout.
     */
    void offsetLayout();

    void resetLayout();

}
