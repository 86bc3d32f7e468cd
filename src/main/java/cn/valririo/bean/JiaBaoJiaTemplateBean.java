/*
 * Groups quotations under a type string.
 */
package cn.valririo.bean;

import java.util.List;

public class JiaBaoJiaTemplateBean {
    public String type;
    public List<Quotation> quotations;

    /**
     * Inner, not static: new Quotation needs an enclosing template instance.
     */
    public class Quotation {
        public String id;
        public String name;
        public String units;
        public double price;
    }
}
