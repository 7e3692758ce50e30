/*
 * Sends JSON text to the revoke-order queue, using the queue name as routing key on the template.
 */
package com.tormeria.medicarecore.util.tool;

import org.springframework.amqp.rabbit.core.RabbitTemplate;

/**
 * RabbitMQ 消息发送
 */
public class RabbitMqUtils {

    /** 医保撤销订单队列 */
    public static final String QUEUE = "yb.undoorder";

    public static void sendYbUndoorder(RabbitTemplate rabbitTemplate, String json) {
        rabbitTemplate.convertAndSend(QUEUE, json);
    }
}
