package com.welveza.interfaces;

public interface XUIEventInterface {
	/**
	 * What a resume picks up again: DMINIT_RESUME is the request that came in before the DM
	 * client was initialised.
	 */
	enum RESUME_EVENT {
		DMINIT_RESUME
	}
}
