package com.torvivo.children.bean;

import java.io.Serializable;

/**
 * Base of the beans the service's JSON is parsed into.
 */
public class BaseModel implements Serializable {
}
