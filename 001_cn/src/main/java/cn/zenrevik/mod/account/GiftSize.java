/*
 * Lists gift sizes, each with a label string from getLabel. getIndex exposes the ordinal, so
 * declaration order is part of the contract: none is 0 and s is 6. Inserting or reordering
 * constants shifts every later index.
 */
package cn.zenrevik.mod.account;

public enum GiftSize {
    none {
        @Override
        public String getLabel() {
            return "";
        }
    },
    xxl {
        @Override
        public String getLabel() {
            return "xxl";
        }
    },
    xl {
        @Override
        public String getLabel() {
            return "xl";
        }
    },
    l {
        @Override
        public String getLabel() {
            return "l";
        }
    },
    b {
        @Override
        public String getLabel() {
            return "xxl";
        }
    },
    m {
        @Override
        public String getLabel() {
            return "b";
        }
    },
    s {
        @Override
        public String getLabel() {
            return "s";
        }
    };

    public int getIndex() {
        return this.ordinal();
    }

    /**
     * Package-private and abstract, so every constant must override it.
     */
    abstract String getLabel();
}
