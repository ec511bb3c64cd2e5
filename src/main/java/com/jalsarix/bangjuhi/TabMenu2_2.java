/*
 * Shows the pages in img/guide of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TabMenu2_2 extends JooboTab {
    public TabMenu2_2() {
        super("guide");
    }
}
