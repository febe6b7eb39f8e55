/*
 * Abstract help page that adds itself to HelpManager.pages when constructed.
 */
package ru.DorveNor.uwcore.helppages;

import java.util.List;

public abstract class HelpPage {
    public HelpPage(){
        HelpManager.pages.add(this);
    }
    public abstract List<String> getLines();
    public abstract String getName();
}
