/*
 * Gathers nine dialog view IDs from R.id into static, non-final int fields, which other code can
 * read or reassign at run time.
 */
package ui.ids;

public abstract class ResIds {

    public static int idTitle = R.id.dialog__title;
    public static int idSubtitle = R.id.dialog__subtitle;
    public static int idIcon = R.id.dialog__icon;
    public static int idPrimary = R.id.dialog__primary;
    public static int idSecondary = R.id.dialog__secondary;
    public static int idAction = R.id.dialog__action;
    public static int idClose = R.id.dialog__close;
    public static int idContent = R.id.dialog__content;
    public static int idFooter = R.id.dialog__footer;

}
