package org.valdevan.cxf.inteceptor;

import unnamed.AbstractPhaseInterceptor;
import unnamed.Fault;
import unnamed.Message;
import unnamed.Phase;
import unnamed.SoapMessage;

public class SessionOutInterceptor extends AbstractPhaseInterceptor<SoapMessage>
{
    public SessionOutInterceptor()
    {
        // The default constructor runs at the send phase.
        super(Phase.SEND);
    }
    
    public SessionOutInterceptor(String phase) 
    {
        super(phase);
    }
 
    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        Boolean outboud = (Boolean)message.get(Message.CONTENT_TYPE);
        // Unlike the inbound interceptor, a null value does not print; only an explicit FALSE
        // does.
        if(Boolean.FALSE.equals(outboud)){
            System.out.println("响应进入");
        }
    }
}
