/*
 * Shows the pages in img/menu1 of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TextMenu2_2 extends JooboTab {
    public TextMenu2_2() {
        super("menu1");
    }
}
