/*
 * CXF interceptor for SOAP messages that prints a line whenever a message is not flagged as
 * inbound. By default it is registered in the RECEIVE phase. The second constructor lets callers
 * choose another phase.
 */
package org.valdevan.cxf.inteceptor;

import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.binding.soap.SoapMessage;

public class SessionInterceptor extends AbstractPhaseInterceptor<SoapMessage>
{
    public SessionInterceptor()
    {
        super(Phase.RECEIVE);
    }
    
    public SessionInterceptor(String phase) {
        super(phase);
    }
 
    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        // Reads the message's Boolean inbound flag.
        Boolean inbound = (Boolean)message.get(Message.INBOUND_MESSAGE);
        // A missing flag is treated the same as false, so both null and outbound messages print.
        if(inbound ==null||!inbound){
            System.out.println("响应进入");
        }
    }
}
