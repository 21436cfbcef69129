package com.calsalio.xml.protocol.model;

import java.util.List;

/**
 * One message of a product's protocol: its kind ("config", "run", "error"), the command it
 * travels under, and its fields in order, each an unsigned big-endian number of length bytes.
 */
public class ProtocolBean {
    private int productVersion;
    private String type;
    private int command;
    private List<Field> fields;

    public static class Field {
        public String name;
        public int length;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public String getType() {
        return type;
    }

    public int getCommand() {
        return command;
    }

    public List<Field> getFields() {
        return fields;
    }
}
