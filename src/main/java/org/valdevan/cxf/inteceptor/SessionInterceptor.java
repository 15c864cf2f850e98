package org.valdevan.cxf.inteceptor;

import unnamed.AbstractPhaseInterceptor;
import unnamed.Fault;
import unnamed.Message;
import unnamed.Phase;
import unnamed.SoapMessage;

public class SessionInterceptor extends AbstractPhaseInterceptor<SoapMessage>
{
    public SessionInterceptor()
    {
        // The default constructor listens at the receive phase; the other constructor takes any
        // phase name.
        super(Phase.RECEIVE);
    }
    
    public SessionInterceptor(String phase) {
        super(phase);
    }
 
    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        // Reads CONTENT_TYPE cast to Boolean; a non-Boolean value there throws ClassCastException.
        Boolean outboud = (Boolean)message.get(Message.CONTENT_TYPE);
        // Prints when the value is null or false.
        if(outboud ==null||!outboud){
            System.out.println("响应进入");
        }
    }
}
