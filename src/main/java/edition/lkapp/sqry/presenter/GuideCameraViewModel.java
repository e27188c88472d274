/*
 * Declares an empty class with no fields or methods.
 */
package edition.lkapp.sqry.presenter;

public class GuideCameraViewModel {
}
