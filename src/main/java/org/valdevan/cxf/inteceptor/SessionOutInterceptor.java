/*
 * CXF interceptor for SOAP messages that prints a line for messages explicitly flagged as
 * outbound. By default it runs in the SEND phase, and another phase can be passed to the
 * constructor.
 */
package org.valdevan.cxf.inteceptor;

import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.binding.soap.SoapMessage;

public class SessionOutInterceptor extends AbstractPhaseInterceptor<SoapMessage>
{
    public SessionOutInterceptor()
    {
        super(Phase.SEND);
    }
    
    public SessionOutInterceptor(String phase) 
    {
        super(phase);
    }
 
    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        Boolean inbound = (Boolean)message.get(Message.INBOUND_MESSAGE);
        // Boolean.FALSE.equals matches only an explicit false, so a missing flag prints nothing
        // and unboxing null cannot throw.
        if(Boolean.FALSE.equals(inbound)){
            System.out.println("响应进入");
        }
    }
}
