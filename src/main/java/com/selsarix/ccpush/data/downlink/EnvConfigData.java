package com.selsarix.ccpush.data.downlink;

import java.io.Serializable;

/**
 * GETENV body. No member of it is read, so it holds none.
 */
public class EnvConfigData implements Serializable {
}
