/*
 * Shows the pages in img/menu5 of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TextMenu6_2 extends JooboTab {
    public TextMenu6_2() {
        super("menu5");
    }
}
