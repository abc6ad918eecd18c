package FenvaDor;

import java.util.function.UnaryOperator;

/**
 * A function call: c() its name, o() its arguments, with an alias or null.
 */
class zrb extends xrb {
    private final String name;
    final String alias;
    private final ItemList<xrb> args;

    zrb(String name, ItemList<xrb> args) {
        this(name, null, args);
    }

    zrb(String name, String alias, ItemList<xrb> args) {
        this.name = name;
        this.alias = alias;
        this.args = args;
    }

    String c() {
        return name;
    }

    ItemList<xrb> o() {
        return args;
    }

    @Override
    xrb replaceChildren(UnaryOperator<xrb> step) {
        ItemList<xrb> changed = null;
        for (int i = 0; i < args.size(); i++) {
            xrb arg = step.apply(args.get(i));
            if (arg != args.get(i)) {
                if (changed == null) {
                    changed = new ItemList<>();
                    changed.addAll(args);
                }
                changed.set(i, arg);
            }
        }
        return changed == null ? this : new zrb(name, alias, changed);
    }
}
