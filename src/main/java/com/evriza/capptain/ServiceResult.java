package com.evriza.capptain;

/** Result of a service request, carried by State.onServiceResult. */
final class ServiceResult {
}
