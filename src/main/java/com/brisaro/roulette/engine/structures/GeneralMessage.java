/*
 * Serializable message base. Its sequence number is fixed at construction, while its sent time
 * stays 0 until setSentTime assigns it and can be reassigned later.
 */
package com.brisaro.roulette.engine.structures;

import java.io.Serializable;

public class GeneralMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	private long sentTime;
    private final long sequence;
    
    public GeneralMessage(long sequence)
    {
        this.sequence = sequence;
    }
    
    public long getSentTime()
    {
        return sentTime;
    }
    
    public long getSequence()
    {
        return sequence;
    }
    
    public void setSentTime(long sentTime)
    {
        this.sentTime = sentTime;
    }
}
