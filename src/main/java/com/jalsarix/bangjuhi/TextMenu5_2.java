/*
 * Shows the pages in img/menu4 of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TextMenu5_2 extends JooboTab {
    public TextMenu5_2() {
        super("menu4");
    }
}
