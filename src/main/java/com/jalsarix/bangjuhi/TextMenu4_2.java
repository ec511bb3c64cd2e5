/*
 * Shows the pages in img/menu3 of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TextMenu4_2 extends JooboTab {
    public TextMenu4_2() {
        super("menu3");
    }
}
