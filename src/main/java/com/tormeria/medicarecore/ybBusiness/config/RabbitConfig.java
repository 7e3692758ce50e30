/*
 * Declares the revoke-order queue under the name RabbitMqUtils sends to; new Queue(name) makes it
 * durable, non-exclusive and not auto-deleted.
 */
package com.tormeria.medicarecore.ybBusiness.config;

import com.tormeria.medicarecore.util.tool.RabbitMqUtils;
import org.springframework.amqp.core.Queue;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 医保撤销订单队列
 */
@Configuration
public class RabbitConfig {

    @Bean
    public Queue ybUndoorderQueue() {
        return new Queue(RabbitMqUtils.QUEUE);
    }
}
