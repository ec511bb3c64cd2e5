/*
 * Shows the pages in img/menu0 of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class ImageMenu_2 extends JooboTab {
    public ImageMenu_2() {
        super("menu0");
    }
}
