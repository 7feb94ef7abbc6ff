package com.melvirex.priviaapp.network.providers;

import r.e0;
import r.z;

public interface Provider {
    e0 send(z request);
}
