package kr.co.callalin.toy.android.ui.baseplate.view.adapter.model;

/**
 * One switch of the ad information list: its place in the list (1 ad push, 2 night push, 3 phone
 * number, 4 e-mail; smaller is higher), its title, and whether it is on and can be touched.
 */
public class NXPAdInformationItem {
    /**
     * Fixed at construction; only checked and enabled can change later.
     */
    private final int adInformationViewOrder;
    private final String title;
    private boolean checked;
    /**
     * Starts true, so every item can be touched until setEnabled(false).
     */
    private boolean enabled = true;

    public NXPAdInformationItem(int adInformationViewOrder, String title, boolean checked) {
        this.adInformationViewOrder = adInformationViewOrder;
        this.title = title;
        this.checked = checked;
    }

    public int getAdInformationViewOrder() {
        return adInformationViewOrder;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
