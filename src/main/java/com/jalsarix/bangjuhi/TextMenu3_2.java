/*
 * Shows the pages in img/menu2 of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TextMenu3_2 extends JooboTab {
    public TextMenu3_2() {
        super("menu2");
    }
}
