/*
 * Supplies operator properties by building a whole-Russia sender from the activity passed to the
 * constructor.
 */
package belsaria.sender.russia.ss.utils;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.oper.x.IOperatorProperties;
import belsaria.sender.freesmsmainapp.utils.AAppRealizationUtils;
import belsaria.sender.russia.ss.oper.ru.wholerussia.WholeRussiaSender;

public class RussiaAppRealizationUtils extends AAppRealizationUtils {
    private AMainActivity context;

    public RussiaAppRealizationUtils(AMainActivity context) {
        this.context = context;
    }

    @Override
    public IOperatorProperties getOperatorProperties(Integer operatorIdentificator) {

        // The identifier, even null, is ignored; each call builds a fresh sender, none is cached.
        return new WholeRussiaSender(context);
    }
}
