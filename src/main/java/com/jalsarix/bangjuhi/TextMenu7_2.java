/*
 * Shows the pages in img/menu6 of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TextMenu7_2 extends JooboTab {
    public TextMenu7_2() {
        super("menu6");
    }
}
