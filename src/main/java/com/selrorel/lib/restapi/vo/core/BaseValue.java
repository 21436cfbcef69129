package com.selrorel.lib.restapi.vo.core;

import java.io.Serializable;

/**
 * Base of every value object that the REST services send.
 */
public class BaseValue implements Serializable {
    private static final long serialVersionUID = 1L;
}
