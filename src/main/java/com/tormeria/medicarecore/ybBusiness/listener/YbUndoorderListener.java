/*
 * Takes each String message from the configured queue and turns it into a
 * MedicalRevokeorderRequest with fastjson. It then hands the request to
 * MedicalBusinessService.medicalRevokeorder and logs the order id with the result message. The
 * handler keeps no state between messages.
 */
package com.tormeria.medicarecore.ybBusiness.listener;

import com.alibaba.fastjson.JSON;
import com.tormeria.medicarecore.util.tool.RabbitMqUtils;
import com.tormeria.medicarecore.ybBusiness.domain.ResultResponse;
import com.tormeria.medicarecore.ybBusiness.domain.nc.request.MedicalRevokeorderRequest;
import com.tormeria.medicarecore.ybBusiness.service.nc.MedicalBusinessService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 医保撤销队列消费：消息体为MedicalRevokeorderEntrty的JSON，执行医保撤销(6401)
 */
@Component
public class YbUndoorderListener {

    private static final Logger log = LoggerFactory.getLogger(YbUndoorderListener.class);

    @Autowired
    private MedicalBusinessService medicalBusinessService;

    /**
     * The queue name comes from the RabbitMqUtils.QUEUE constant, and the handler receives the raw
     * message body as a String.
     */
    @RabbitListener(queues = RabbitMqUtils.QUEUE)
    public void onMessage(String json) {
        MedicalRevokeorderRequest request = JSON.parseObject(json, MedicalRevokeorderRequest.class);
        // The service call runs before the log line, so an exception from the call skips logging
        // and propagates to the listener container.
        ResultResponse<?> result = medicalBusinessService.medicalRevokeorder(request);
        // Only the result's message is logged; this handler does not inspect the outcome and makes
        // no second attempt after a failed revoke.
        log.info("医保撤销订单{}结果：{}", request.getPayOrdId(), result.getMessage());
    }
}
